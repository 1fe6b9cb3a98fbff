#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied into target/aars.
# Debian's aapt compiles the app's resources with every AAR's res/ into R classes (the app's in
# generated-sources/r, one per AAR package in generated-sources/r-libs) and the resource apk that
# Robolectric loads. Each AAR's classes.jar is unpacked into target/aar-classes (kotlinc's class
# path) and target/classes (javac's and the tests'), since Maven puts no AAR on a class path.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
res=(-S src/main/res)
packages=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/aar-classes"
done
mkdir -p "$target/classes" && cp -r "$target/aar-classes/." "$target/classes/"
mkdir -p "$target/generated-sources/r-libs" "$target/generated-sources/r/com/quavolor/instaloader" "$target/classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r-libs" -F "$target/resources.apk"
# Kotlin sees only the app's R: an R.java in a library's package hides its nested classes.
mv "$target/generated-sources/r-libs/com/quavolor/instaloader/R.java" "$target/generated-sources/r/com/quavolor/instaloader/"
# Robolectric finds the app's resources, manifest and package through this file.
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quavolor.instaloader
EOF
