#!/bin/sh
# Called by the build with every AAR: unpacks their classes into target/classes and makes R
# (target/r) and the compiled resources (target/res.ap_) with Debian's aapt.
set -e
cd target
rm -rf aar && mkdir -p aar classes
res="" pkgs=""
for f in "$@"; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
sed -i 's/<id /<item type="id" /; s|"android:lStar"/>|"android_lStar" format="float"/>|' aar/*/res/values*/*.xml
mkdir -p r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F res.ap_ --extra-packages "${pkgs#:}"
