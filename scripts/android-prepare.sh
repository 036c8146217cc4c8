#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources):
#   android-prepare.sh <project.basedir> <project.build.directory>
# Expects the AAR files copied by maven-dependency-plugin into
#   <target>/aar/main/*.aar (compile scope) and <target>/aar/test/*.aar (test scope).
# 1. unpacks every AAR into <target>/aar/<scope>/<name>/
# 2. extracts classes.jar (+ libs/*.jar) of main AARs into target/classes,
#    of test AARs into target/test-classes (so they are on javac's / surefire's class path)
# 3. runs aapt: R.java for the app package and every AAR package -> target/generated-sources/r,
#    resource apk -> target/app-resources.apk
# 4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
export LC_ALL=C   # stable glob order -> stable -S order

BASE=$1
TARGET=$2
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v unzip >/dev/null || { echo "unzip not found (apt-get install -y unzip)" >&2; exit 1; }
command -v "$AAPT" >/dev/null || { echo "$AAPT not found (apt-get install -y aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found (apt-get install -y android-framework-res)" >&2; exit 1; }

MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$TARGET/generated-sources/r
APK=$TARGET/app-resources.apk

manifest_package() { sed -n 's/^\(.*[[:space:]]\)\{0,1\}package="\([^"]*\)".*/\2/p' "$1" | head -n1; }

unpack_aars() { # $1 = aar dir, $2 = class output dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local dir=${aar%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # (unzip warns when a jar has no META-INF/ to exclude; drop that one message)
      unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2> >(grep -v 'excluded filename not matched' >&2)
    done
  done
  return 0
}

# stand-ins for the vendor's native libraries (stubs/native/standin.c)
mkdir -p "$TARGET/native"
for lib in clib mmqcar_qcar_jni; do
  ${CC:-cc} -shared -fPIC -o "$TARGET/native/lib$lib.so" "$BASE/stubs/native/standin.c"
done

unpack_aars "$TARGET/aar/main" "$TARGET/classes"
unpack_aars "$TARGET/aar/test" "$TARGET/test-classes"

# aapt: app res first (highest priority), then one -S per AAR res folder
RES_ARGS=(-S "$BASE/src/main/res")
EXTRA_PKGS=()
for dir in "$TARGET"/aar/main/*/; do
  dir=${dir%/}
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  # an R class is only needed for AARs whose code uses resources (non-empty R.txt)
  if [ -s "$dir/R.txt" ]; then
    EXTRA_PKGS+=("$(manifest_package "$dir/AndroidManifest.xml")")
  fi
done
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")

# the framework module's classes (MapView, PileDriver) import com.tj.cn.baseframework.R
EXTRA_PKGS+=(com.tj.cn.baseframework)
# two AARs can share a package (support-vector-drawable / animated-vector-drawable)
EXTRA_PKGS=($(printf '%s\n' "${EXTRA_PKGS[@]}" | sort -u))

rm -rf "$GEN"
mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --extra-packages "$(IFS=:; echo "${EXTRA_PKGS[*]}")" \
  -F "$APK"

# Robolectric "build system API": finds the merged manifest and the binary resource apk
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$(manifest_package "$MANIFEST")
PROPS
