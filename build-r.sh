#!/bin/sh
# Unpacks each AAR that Maven copied to target/aar (its classes into target/classes) and makes
# R for the app and for every library package with Debian's aapt.
set -e
target=$1
aar=$target/aar
mkdir -p "$target/classes" "$target/generated-sources/r"
res="-S src/main/res"
packages="com.galmeto.base:com.galmeto.live:com.galmeto.lib_giftview:com.galmeto.moudule.user:com.galmeto.module.web:com.galmeto.module.server:com.quararen.game"
for f in "$aar"/*.aar; do
  dir=${f%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$f")
  fi
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$target/classes" && jar xf "$j")
  done
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && packages="$packages:$p"
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  $res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F "$target/resources.ap_"
