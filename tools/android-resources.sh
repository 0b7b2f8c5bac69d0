#!/usr/bin/env bash
# Build step run by maven-antrun-plugin in generate-sources (see pom.xml): unpacks the AARs that
# maven-dependency-plugin copied to target/aars, puts their classes into target/classes, and makes
# R (for the app's packages and every AAR's package) and target/resources.ap_ with aapt.
# It also writes the test_config.properties through which Robolectric finds the resources.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=com.evrinex.enviromonitor:com.evrinex.common:com.evrinex.commonble
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt 1 knows no <id> tag (lifecycle and savedstate use it): spell it as an id item.
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\( */\?\)>|<item type="id" name="\1"\2>|g' {} +
    if [ -f "$dir/classes.jar" ]; then
      unzip -qo "$dir/classes.jar" -d "$target/classes"
    fi
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  packages="$packages:$package"
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" \
  -F "$target/resources.ap_" \
  -J "$target/generated-sources/r" \
  --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=solnero.android.altoros.solnero
PROPS

# The sources that both compilers see: src/main/java, less the files (or folders) named in
# pom.xml's excluded.sources.
set -f
excluded=$(echo ${2:-})
rm -rf "$target/sources"
(cd "$base/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's|^\./||' |
while read -r file; do
  skip=
  for pattern in $excluded; do
    case "$file" in $pattern|$pattern/*) skip=1; break ;; esac
  done
  if [ -z "$skip" ]; then
    mkdir -p "$target/sources/$(dirname "$file")"
    ln -s "$base/src/main/java/$file" "$target/sources/$file"
  fi
done
