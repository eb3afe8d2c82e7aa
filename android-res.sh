#!/usr/bin/env bash
# Build step run by exec-maven-plugin in generate-sources (see pom.xml).
#   1. unpacks every AAR that maven-dependency-plugin copied to target/aars (main) and
#      target/test-aars (test scope, includes the main ones);
#   2. patches library resource XML for aapt 1 (API 29) — see fix_res below;
#   3. runs Debian's aapt 1 -> target/generated-sources/r/**/R.java + target/resources.ap_,
#      and compiles the R classes into target/classes (javac, comments stripped: 54 MB -> 11 MB);
#   4. puts AAR classes.jar (and libs/*.jar) contents into target/classes (main AARs)
#      or target/test-classes (AARs only on the test class path, e.g. androidx.test:monitor);
#   5. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
# Usage: android-res.sh <basedir>
set -euo pipefail
B=${1:-.}
cd "$B"
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
RES=src/main/res
ASSETS=$([ -d src/main/assets ] && echo src/main/assets || true)
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

# skip when nothing changed since the last run (AAR names carry their versions)
stamp=$( { ls -l "$T"/aars "$T"/test-aars 2>/dev/null | awk '{print $5, $NF}';
           { find "$RES" "$MANIFEST" src/main/assets -type f -printf '%P %s %T@\n' 2>/dev/null || true; } | sort;
           cat "$0"; } | md5sum | cut -d' ' -f1)
if [ -f "$T/resources.ap_" ] && [ -f "$T/android-res.stamp" ] && [ "$(cat "$T/android-res.stamp")" = "$stamp" ] \
   && [ -f "$T/test-classes/com/android/tools/test_config.properties" ]; then
  echo "android-res: up to date"; exit 0
fi
rm -f "$T/android-res.stamp"

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

# AAR resource XML that aapt 1 rejects, rewritten to equivalent aapt-1 syntax.
fix_res() {
  local d=$1
  [ -d "$d/res" ] || return 0
  # aapt 2 only: <id name="x"/>, format= on an android: attr inside declare-styleable,
  # <dimen>NN%</dimen>
  find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
  # aapt 2 allows a forward reference @id/x without any @+id/x; aapt 1 needs @+id
  find "$d/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  # resources for API 31+ reference framework symbols (android:lStar, @android:color/system_*)
  # that API 29's framework-res.apk lacks; the runtime falls back to the unversioned ones
  find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)' -exec rm -rf {} +
}

pkg_of() { grep -o 'package="[^"]*"' "$1/AndroidManifest.xml" | head -1 | cut -d'"' -f2; }

# R classes are generated only for library packages whose bytecode references <pkg>.R$*
references_r() {
  local d=$1 p=$2 pp j
  pp=$(echo "$p" | tr . /)
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    if unzip -p "$j" '*.class' 2>/dev/null | grep -ac "$pp/R\\$" >/dev/null; then return 0; fi
  done
  return 1
}

res_args=()
pkgs=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  n=$(basename "$aar" .aar); d="$T/aar/$n"
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  fix_res "$d"
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  p=$(pkg_of "$d")
  if [ -s "$d/R.txt" ] && references_r "$d" "$p"; then pkgs+=("$p"); fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
done

# AARs that are only on the test class path (androidx.test:monitor, espresso-idling-resource)
for aar in "$T"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$T/aars/$(basename "$aar")" ] && continue
  n=$(basename "$aar" .aar); d="$T/aar/test-$n"
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/test-classes"; fi
  done
done

rm -f "$T"/classes/META-INF/MANIFEST.MF "$T"/test-classes/META-INF/MANIFEST.MF

extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  ${extra:+--extra-packages "$extra"} \
  -S "$RES" "${res_args[@]}" \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  --custom-package com.mitevel.intensify \
  ${ASSETS:+-A "$ASSETS"} \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
{ set +x; } 2>/dev/null

# aapt 1's javadoc makes R.java ~5x bigger; strip it, then compile R once here (not in every
# maven-compiler run): javac reads the constants from R.class, so the app's switch/case on R.id works
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g'
JAVAC=javac; [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/javac" ] && JAVAC=$JAVA_HOME/bin/javac
find "$T/generated-sources/r" -name R.java > "$T/r-sources.txt"
"$JAVAC" -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$T/r-sources.txt"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.mitevel.intensify
EOF
echo "$stamp" > "$T/android-res.stamp"
echo "android-res: ${#pkgs[@]} library R packages, $(find "$T/generated-sources/r" -name R.java | wc -l) R.java files"
