#!/bin/sh
# Unpacks the support-library AARs into target/classes and makes R and the resource apk with aapt.
# Run by Maven in target/.
set -e
S=""
P=""
mkdir -p classes r aar-unpacked
for aar in aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=aar-unpacked/$name
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d classes
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d classes
    done
    [ -d "$dir/res" ] && S="$S -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && P="$P:$pkg"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
    -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ --extra-packages ${P#:}
