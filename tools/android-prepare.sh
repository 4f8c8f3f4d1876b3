#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
# $1 = basedir, $2 = target dir, $3 = framework apk/jar for aapt -I, $4 = its API level
set -euo pipefail
BASE=$1; TGT=$2; FW=$3; export AAPT1_MAXV=${4:-29}
AAR=$TGT/aar
mkdir -p "$TGT/classes" "$TGT/generated-sources/r"

# -1. source tree minus src-excludes.txt -> target/src-main/java (the pom's <sourceDirectory>);
#     stubs/ likewise -> target/stubs-src (lines "stubs/..." of src-excludes.txt)
SRC=$TGT/src-main/java; rm -rf "$SRC"; mkdir -p "$SRC"; cp -r "$BASE/src/main/java/." "$SRC/"
STUBS=$TGT/stubs-src; rm -rf "$STUBS"; mkdir -p "$STUBS"; cp -r "$BASE/stubs/." "$STUBS/"
if [ -f "$BASE/src-excludes.txt" ]; then
  n=0
  while read -r pat; do
    pat=${pat%%#*}; pat=$(echo "$pat" | xargs); [ -z "$pat" ] && continue
    case $pat in stubs/*) root=$STUBS; pat=${pat#stubs/};; *) root=$SRC;; esac
    for f in $root/$pat; do [ -e "$f" ] && rm -rf "$f" && n=$((n+1)); done
  done < "$BASE/src-excludes.txt"
  echo "android-prepare: $n source paths excluded"
fi

# 0. unpack each AAR (copied by maven-dependency-plugin copy-dependencies) into target/aar/<name>/
rm -rf "$AAR"; mkdir -p "$AAR"
for f in "$TGT"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$AAR/$n"
  unzip -qo "$f" -d "$d"
done

# 1. AAR classes (classes.jar + libs/*.jar) -> target/classes (on every class path Maven builds)
shopt -s nullglob
for j in "$AAR"/*/classes.jar "$AAR"/*/libs/*.jar; do
  unzip -qo "$j" -d "$TGT/classes"
done
# the same class in two AARs = two versions of one library in the list: the later unzip wins, so warn
dups=$(for j in "$AAR"/*/classes.jar "$AAR"/*/libs/*.jar; do unzip -Z1 "$j" '*.class' 2>/dev/null; done | sort | uniq -d | wc -l)
[ "$dups" -gt 0 ] && echo "android-prepare: WARNING: $dups class files occur in more than one AAR"
rm -f "$TGT/classes/META-INF/MANIFEST.MF"

# 0b. make AAR resources digestible for aapt v1 (API-29 framework): see tools/aapt1-filter.py
ATTRS=$TGT/framework-attrs.txt
aapt dump resources "$FW" 2>/dev/null | grep -o 'spec resource 0x[0-9a-f]* android:attr/[A-Za-z_0-9]*' | sed 's#.*attr/##' | sort -u > "$ATTRS"
rm -rf "$TGT/aapt1-stubs"
AAPT1_STUBS=$TGT/aapt1-stubs python3 "$BASE/tools/aapt1-filter.py" "$ATTRS" "$AAR"/*/res

# 1b. app res copy: aapt v1 does not know the 'navigation' resource type -> move it to 'xml'
APPRES=$TGT/res-app; rm -rf "$APPRES"; cp -r "$BASE/src/main/res" "$APPRES"
NAVS=()
for d in "$APPRES"/navigation*; do
  x=$APPRES/xml${d#"$APPRES"/navigation}; mkdir -p "$x"
  for f in "$d"/*.xml; do NAVS+=("$(basename "$f" .xml)"); mv "$f" "$x/"; done; rmdir "$d"
done
{ grep -rl '@navigation/' "$APPRES" || true; } | xargs -r sed -i 's#@navigation/#@xml/#g'
python3 "$BASE/tools/aapt1-filter.py" "$ATTRS" "$APPRES" 

# 2. resource dirs and packages of every AAR that has resources
RES_ARGS=(); PKGS=()
[ -d "$TGT/aapt1-stubs" ] && RES_ARGS+=(-S "$TGT/aapt1-stubs")
for d in "$AAR"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v '^com.sytenia$' | paste -sd: -)

# 3. aapt v1: R.java for app + every library package, and the binary resource apk for Robolectric
rm -rf "$TGT/generated-sources/r"; mkdir -p "$TGT/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$APPRES" "${RES_ARGS[@]}" \
  -I "$FW" \
  --extra-packages "$EXTRA" \
  -J "$TGT/generated-sources/r" \
  -A "$BASE/src/main/assets" \
  -F "$TGT/resources.ap_"

# 3b. R.navigation.* as aliases of R.xml.*
if [ ${#NAVS[@]} -gt 0 ]; then
  RJ=$TGT/generated-sources/r/com/sytenia/R.java
  body="    public static final class navigation {"
  for n in $(printf '%s\n' "${NAVS[@]}" | sort -u); do body+=" public static final int $n = xml.$n;"; done
  body+=" }"
  sed -i '$ d' "$RJ"; printf '%s\n}\n' "$body" >> "$RJ"
fi

echo "android-prepare: $(ls "$AAR" | wc -l) AARs, extra packages: $EXTRA"
