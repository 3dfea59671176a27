#!/bin/sh
# Build step (Maven, phase initialize): puts the classes of the androidx AARs on the class path,
# makes R for the app and for each AAR with aapt, the resources file Robolectric reads, and
# Robolectric's test_config.properties.  Arguments: project dir, build dir, framework-res.apk.
set -e
base=$1; out=$2; framework=$3
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools" "$out/aar-unpacked"
res="" packages=""
for aar in "$out"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="$out/aar-unpacked/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then (cd "$out/classes" && jar xf "$dir/classes.jar"); fi
  if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages${packages:+:}$pkg"
done
rm -rf "$out/classes/META-INF"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
  ${packages:+--extra-packages $packages} $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -I "$framework" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.pelrilix.obnonor
PROPS
