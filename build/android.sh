#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): what the Android Gradle plugin does for an app.
# Puts the classes of the AAR libraries on the class path (target/classes), rewrites the
# android.support references of the pre-AndroidX libraries to AndroidX (as Jetifier does),
# makes R for tv.online, tv.updater and the libraries with aapt, and tells Robolectric where
# the resources are.
set -euo pipefail
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=()
PKGS=tv.updater
for aar in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
    if [ -d "$d/res" ]; then
        # aapt v1 reads neither <id name=.../> nor a format on an android: attribute
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' \
            -e 's|(<attr name="android:[^"]*") format="[^"]*"|\1|g' \
            -e 's|<attr format="[^"]*" (name="android:[^"]*")|<attr \1|g' {} +
        RES+=(-S "$d/res")
    fi
    PKGS="$PKGS:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done

ASM=$(tr ':' '\n' < $T/classpath.txt | grep '/org/ow2/asm/' | paste -sd:)
java -cp "$ASM" build/Jetify.java $T/classes/com/koushikdutta $T/classes/org/acra

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${RES[@]}" -J $T/generated-sources/r \
    --custom-package tv.online --extra-packages "$PKGS" -F $T/app.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=tv.online
PROPS
