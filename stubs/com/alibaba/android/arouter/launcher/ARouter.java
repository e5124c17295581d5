package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.ISyringe;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ARouter's runtime. The real one finds its routes in the installed APK's dex files
 * or through a Gradle plugin; neither exists here, so this one reads the {@code @Route} paths
 * from the app's own class files (the annotation is kept in the class file only). An activity
 * route is started with the postcard's extras. A path with no route takes the no-route path:
 * it is logged and nothing opens.
 */
public final class ARouter {

    private static final String TAG = "ARouter::";
    private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";
    private static final ARouter INSTANCE = new ARouter();
    private static Map<String, String> routes;
    private static Context appContext;
    private static final Map<String, Object> providers = new HashMap<>();

    /**
     * Hands out the instance even before init(), unlike ARouter, which throws an InitException
     * until init has run; here routes then stays null and every path takes the no-route path.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Application application) {
        appContext = application;
        if (routes == null) {
            routes = new HashMap<>();
            URL self = ARouter.class.getResource("ARouter.class");
            String suffix = ARouter.class.getName().replace('.', '/') + ".class";
            if (self != null && "file".equals(self.getProtocol())) {
                String file = self.getPath();
                scan(new File(file.substring(0, file.length() - suffix.length())));
            }
        }
    }

    private static void scan(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(child);
            }
        } else if (file.getName().endsWith(".class")) {
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                if (new String(bytes, StandardCharsets.ISO_8859_1).contains(ROUTE)) {
                    readRoute(new ClassReader(bytes));
                }
            } catch (IOException e) {
                Log.w(TAG, "Unreadable class file " + file, e);
            }
        }
    }

    private static void readRoute(final ClassReader reader) {
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!ROUTE.equals(descriptor)) {
                    return null;
                }
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if ("path".equals(name)) {
                            routes.put((String) value, reader.getClassName().replace('/', '.'));
                        }
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
    }

    /**
     * Any path, empty or null included, makes a postcard here, unlike ARouter, which rejects an
     * empty path with a HandlerException.
     */
    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Opens the postcard's route, or takes the no-route path and returns null. */
    public Object navigation(Context context, Postcard postcard) {
        Class<?> target = routeClass(postcard.getPath());
        if (target == null) {
            Log.w(TAG, "There is no route match the path [" + postcard.getPath() + "]");
            return null;
        }
        Context from = context == null ? appContext : context;
        if (Activity.class.isAssignableFrom(target)) {
            Intent intent = new Intent(from, target).putExtras(postcard.getExtras());
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(intent);
            return null;
        }
        if (IProvider.class.isAssignableFrom(target)) {
            synchronized (providers) {
                Object provider = providers.get(postcard.getPath());
                if (provider == null) {
                    provider = newInstance(target);
                    ((IProvider) provider).init(from);
                    providers.put(postcard.getPath(), provider);
                }
                return provider;
            }
        }
        // The new object gets no arguments, unlike ARouter, which sets a fragment's arguments to
        // the postcard's extras.
        return newInstance(target);
    }

    /** The provider of that type whose route is known, or null. */
    public <T> T navigation(Class<? extends T> service) {
        for (Map.Entry<String, String> route : routes.entrySet()) {
            Class<?> target = routeClass(route.getKey());
            if (target != null && service.isAssignableFrom(target)) {
                return service.cast(navigation(null, build(route.getKey())));
            }
        }
        return null;
    }

    /** Fills the target's @Autowired fields through its generated {@code $$ARouter$$Autowired} class. */
    public void inject(Object target) {
        try {
            Class<?> syringe = Class.forName(target.getClass().getName() + "$$ARouter$$Autowired");
            ((ISyringe) newInstance(syringe)).inject(target);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "No injector for " + target.getClass().getName());
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> routeClass(String path) {
        String name = routes == null ? null : routes.get(path);
        try {
            return name == null ? null : Class.forName(name, false, ARouter.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
