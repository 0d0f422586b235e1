#!/usr/bin/env bash
# Android resource + AAR step for a Maven build without the Android SDK / Gradle.
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied
# the AAR dependencies to target/aar/main (compile/runtime scope) and target/aar/test (test-only).
#  1. unzips each AAR: classes.jar (+ libs/*.jar) into target/aar-classes (for kotlinc) and
#     target/classes (for javac, surefire, exec) or, for test-only AARs, target/test-classes;
#     res/ + AndroidManifest.xml + R.txt into target/aar-x/<aar>/
#  2. runs Debian's aapt (v1) on the app's res + every AAR's res, generating R.java for the app
#     package and for every AAR package (--extra-packages), and a binary resource apk
#  3. writes com/android/tools/test_config.properties so Robolectric (binary resources mode)
#     uses that apk and manifest.
# usage: aapt.sh <basedir> <builddir> <minSdk> <targetSdk> [extra R packages, colon-separated]
set -euo pipefail
base=$1 build=$2 minsdk=$3 targetsdk=$4 morepkgs=${5:-}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }

x=$build/aar-x; gen=$build/generated-sources/aapt; out=$build/aapt
rm -rf "$x" "$gen" "$out" "$build/aar-classes"
mkdir -p "$x" "$gen" "$out" "$build/aar-classes" "$build/classes" "$build/test-classes"
resdirs=() pkgs=()
for scope in main test; do
  dest=$build/aar-classes; [ $scope = test ] && dest=$build/test-classes
  for aar in "$build"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$x/$(basename "$aar" .aar)
    unzip -qqo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qqo "$j" -d "$dest"; fi
    done
    [ $scope = main ] || continue
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      # aapt1 predates the short <id name=".."/> tag that newer AARs use
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      resdirs+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
  done
done

# kotlinc 1.7 cannot read the .kotlin_module files that Kotlin >= 1.9 writes (androidx.test:monitor 1.8.0 has
# one): drop those; the classes stay, only their top-level functions become invisible to Kotlin code.
for m in "$build"/aar-classes/META-INF/*.kotlin_module "$build"/test-classes/META-INF/*.kotlin_module; do
  [ -e "$m" ] || continue
  read -r _ major minor _ < <(od -An -tu4 --endian=big -N12 "$m")
  if [ "$major" -gt 1 ] || [ "$minor" -ge 9 ]; then echo "aapt.sh: dropping ${m##*/} (Kotlin $major.$minor)" >&2; rm -f "$m"; fi
done

# kotlinc must not find these classes in its own output dir (-d target/classes): with kotlinc 1.7
# their nested classes then fail to resolve. So kotlinc reads target/aar-classes; the rest, target/classes.
cp -a "$build/aar-classes/." "$build/classes/"

# The app manifest, with <uses-sdk> added when (as in Gradle projects) it has none.
manifest=$out/AndroidManifest.xml
if grep -q '<uses-sdk' "$base/src/main/AndroidManifest.xml"; then
  cp "$base/src/main/AndroidManifest.xml" "$manifest"
else
  perl -0pe "s#(<manifest\b[^>]*>)#\$1\n    <uses-sdk android:minSdkVersion=\"$minsdk\" android:targetSdkVersion=\"$targetsdk\" />#" \
    "$base/src/main/AndroidManifest.xml" > "$manifest"
fi
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

# R classes for packages the code names beside the app's own (colon-separated fifth argument)
for p in ${morepkgs//:/ }; do pkgs+=("$p"); done
extra=(); [ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$fw" -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" "${extra[@]}" \
  -J "$gen" -F "$out/resources.ap_"

mkdir -p "$build/classes/com/android/tools"
cat > "$build/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=$pkg
PROPS
echo "aapt: R.java for $pkg + ${#pkgs[@]} AAR packages, ${#resdirs[@]} res dirs -> $out/resources.ap_" >&2
