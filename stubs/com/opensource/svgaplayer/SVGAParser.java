package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for SVGAPlayer's parser: reads an SVGA file of the zip form (its movie.spec JSON gives
 * the frame rate and frame count) from the assets or a URL; results come on the main thread.
 */
public class SVGAParser {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(final String assetsName, final ParseCompletion completion) {
        // The asset is read and decoded on the main thread, unlike SVGAPlayer, which parses on a
        // worker thread and posts only the result.
        main.post(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = context.getAssets().open(assetsName)) {
                    completion.onComplete(decode(in));
                } catch (IOException | JSONException e) {
                    completion.onError();
                }
            }
        });
    }

    public void parse(final URL url, final ParseCompletion completion) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = url.openStream()) {
                    final SVGAVideoEntity entity = decode(in);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            completion.onComplete(entity);
                        }
                    });
                } catch (IOException | JSONException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            completion.onError();
                        }
                    });
                }
            }
        }).start();
    }

    private static SVGAVideoEntity decode(InputStream in) throws IOException, JSONException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            // Only a zip's movie.spec is read; a movie.binary entry or a 2.x file (zlib protobuf,
            // no zip) gives onError, unlike SVGAPlayer.
            if (entry.getName().equals("movie.spec")) {
                ByteArrayOutputStream spec = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                    spec.write(buffer, 0, n);
                }
                JSONObject movie = new JSONObject(new String(spec.toByteArray(), StandardCharsets.UTF_8)).getJSONObject("movie");
                return new SVGAVideoEntity(movie.getInt("fps"), movie.getInt("frames"));
            }
        }
        throw new IOException("no movie.spec");
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
