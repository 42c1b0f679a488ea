#!/usr/bin/env bash
# Build step (generate-sources): puts the classes of each AAR on the class path and links the
# app's resources with theirs through Debian's aapt into target/resources.ap_, which Robolectric
# loads through com/android/tools/test_config.properties.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar"
res_args=() packages=()
for kind in main test; do
  classes="$T/classes"; [ "$kind" = test ] && classes="$T/test-classes"
  for aar in "$T/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$T/aar/$(basename "$aar" .aar)"
    rm -rf "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
    done
    if [ "$kind" = main ] && [ -s "$dir/R.txt" ]; then
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# The given R.java is the one that compiles; aapt's own must agree with it.
generated="$T/generated-sources/r/com/bralano/update/R.java"
for f in $(grep -o '[a-zA-Z_]*=0x7f[0-9a-f]*' src/main/java/com/bralano/update/R.java); do
  grep -q "int ${f%%=*}=${f#*=};" "$generated" || { echo "R.java: ${f} differs from aapt's" >&2; exit 1; }
done
rm "$generated"
base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$base/$T/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.bralano.update
PROPS
