#!/usr/bin/env bash
# Unpacks the libraries' AARs, links the app's and the libraries' resources with Debian's aapt into
# target/resources.ap_, generates the libraries' R classes and writes Robolectric's test config.
# The app's own R is the checked-in R.java: its ids are pinned through a generated public.xml.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar-x" "$T/public-res" "$T/generated-sources/aapt"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/public-res/values" "$T/generated-sources/aapt"

res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  dest=$T/classes
  case $name in monitor|espresso-idling-resource) dest=$T/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$dest" && jar xf "$jar")
  done
  rm -rf "$dest/META-INF"
  [ "$dest" = "$T/classes" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ]; then
    # aapt 1 rejects a few forms that newer tools write: rewrite them.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[^/]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$dir/res")
  fi
done

# public.xml: every resource the app defines keeps the id that R.java gives it.
R=src/main/java/com/dorvato/groupenobletfr/R.java
awk '/public static final class/ {type=$5} /public static int/ {sub(";", "", $6); print type, $4, $6}' "$R" > "$T/r-ids.txt"
{
  find src/main/res -type f ! -path '*/values*' | sed -E 's#.*/res/([a-z]+)[^/]*/([^.]+)\..*#\1 \2#'
  grep -ho '<\(string\|color\|dimen\|style\|string-array\|array\) name="[^"]*"' src/main/res/values*/*.xml |
    sed -E 's/<(string-)?array /array /; s/<([a-z]+) name="([^"]*)"/\1 \2/; s/\./_/g'
  { grep -rho '@+id/[A-Za-z0-9_]*' src/main/res || true; } | sed 's#@+id/#id #'
} | sort -u > "$T/defined.txt"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk 'NR == FNR {id[$1 " " $2] = $3; next} ($1 " " $2) in id {
         name = $2; if ($1 == "style") gsub("_", ".", name)
         if ($1 == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", name
         printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, name, id[$1 " " $2] }' \
    "$T/r-ids.txt" "$T/defined.txt"
  echo '</resources>'
} > "$T/public-res/values/public.xml"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$T/public-res" "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
rm -f "$T/generated-sources/aapt/com/dorvato/groupenobletfr/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dorvato.groupenobletfr
EOF
