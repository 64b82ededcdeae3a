#!/usr/bin/env bash
# Unpacks the AARs onto the class path and makes R and the resource apk with Debian's aapt (run by Maven).
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/aars $t/generated-sources/r
unpack() { # aar-folder class-folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aars/$(basename "$aar" .aar)
    [ -f "$2/.$(basename "$aar")" ] && continue
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x "META-INF/*" >/dev/null; done
    if [ -d "$d/res" ]; then # AAR resources are written for aapt2: three rewrites for aapt 1
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      find "$d/res" -path '*values*' -name '*.xml' -exec perl -0pi -e 's{(<declare-styleable.*?</declare-styleable>)}{ my $s=$1; $s=~s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; $s=~s/<attr\s+format="[^"]*"\s+(name="android:)/<attr $1/g; $s }gse' {} +
      find "$d/res" -name '*.xml' ! -path '*values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$2/.$(basename "$aar")"
  done
}
unpack $t/aar $t/classes
unpack $t/test-aar $t/test-classes
[ -f $t/classes/.glide ] || { unzip -qo $t/glide/glide-androidx.jar -d $t/classes -x 'META-INF/*'; touch $t/classes/.glide; }

apk=$t/resources.ap_
if [ ! -f $apk ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml $t/aars -newer $apk -print -quit)" ]; then
  res=(-S src/main/res); pkgs=()
  for d in $t/aars/*/; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
    "${res[@]}" -J $t/generated-sources/r --extra-packages "$extra" -F $apk
fi
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$apk
android_custom_package=com.jaldevex.gwnu
P
