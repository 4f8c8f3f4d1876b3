#!/usr/bin/env bash
# Developer tool, not part of the build: Kotlin analysis of the source tree (src/main/java minus
# src-excludes.txt, or ALL=1 for every file) + stubs/ + a fresh R from src/main/res, written as
# one error a line to OUT. Runs beside other checks (own temp folder). Needs one `mvn compile` first
# (target/aar, target/classes, target/framework-attrs.txt).
# usage: tools/check.sh OUT (JAVAC=1: javac the Java files too once Kotlin passes)
set -uo pipefail
BASE=$(cd "$(dirname "$0")/.." && pwd); TGT=$BASE/target; OUT=$(realpath -m "$1")
M2=~/.m2/repository; KV=2.4.21
W=$(mktemp -d /tmp/check.XXXX); trap 'rm -rf "$W"' EXIT
# sources
mkdir -p "$W/src" "$W/stubs"; cp -r "$BASE/src/main/java/." "$W/src/"; [ -d "$BASE/stubs" ] && cp -r "$BASE/stubs/." "$W/stubs/"
if [ -z "${ALL:-}" ] && [ -f "$BASE/src-excludes.txt" ]; then
  while read -r pat; do pat=${pat%%#*}; pat=$(echo "$pat" | xargs); [ -z "$pat" ] && continue
    case $pat in stubs/*) f0=$W/stubs/${pat#stubs/};; *) f0=$W/src/$pat;; esac
    for f in $f0; do rm -rf "$f"; done; done < "$BASE/src-excludes.txt"
fi
# R from the app's resources (same steps as android-prepare.sh 1b-3)
APPRES=$W/res; cp -r "$BASE/src/main/res" "$APPRES"
for d in "$APPRES"/navigation*; do [ -d "$d" ] || continue; x=$APPRES/xml${d#"$APPRES"/navigation}; mkdir -p "$x"; mv "$d"/*.xml "$x/"; rmdir "$d"; done
{ grep -rl '@navigation/' "$APPRES" || true; } | xargs -r sed -i 's#@navigation/#@xml/#g'
python3 "$BASE/tools/aapt1-filter.py" "$TGT/framework-attrs.txt" "$APPRES" >/dev/null
RES_ARGS=(); PKGS=()
[ -d "$TGT/aapt1-stubs" ] && RES_ARGS+=(-S "$TGT/aapt1-stubs")
for d in "$TGT"/aar/*/; do [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2); [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi; done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v '^com.sytenia$' | paste -sd: -)
mkdir -p "$W/r"
if ! aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$APPRES" "${RES_ARGS[@]}" \
     -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$EXTRA" -J "$W/r" > "$W/aapt.log" 2>&1; then
  echo "aapt failed:"; cat "$W/aapt.log"; cp "$W/aapt.log" "$OUT"; exit 1; fi
CP=$(cat "$BASE/target/compile-classpath.txt" 2>/dev/null || (cd "$BASE" && mvn -B -q dependency:build-classpath -Dmdep.outputFile="$BASE/target/compile-classpath.txt" >/dev/null && cat "$BASE/target/compile-classpath.txt"))
KCP=$(ls $M2/org/jetbrains/annotations/13.0/annotations-13.0.jar):$M2/org/jetbrains/kotlin/kotlin-compiler-embeddable/$KV/kotlin-compiler-embeddable-$KV.jar:$M2/org/jetbrains/kotlin/kotlin-stdlib/$KV/kotlin-stdlib-$KV.jar:$M2/org/jetbrains/kotlin/kotlin-script-runtime/$KV/kotlin-script-runtime-$KV.jar:$M2/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$(ls $M2/org/jetbrains/intellij/deps/trove4j/*/trove4j-*.jar | head -1):$(ls $M2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8*/kotlinx-coroutines-core-jvm-*.jar $M2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/*/kotlinx-coroutines-core-jvm-*.jar 2>/dev/null | head -1):$M2/org/jetbrains/kotlin/kotlin-daemon-embeddable/$KV/kotlin-daemon-embeddable-$KV.jar
SRCS=("$W/src" "$W/r" "$W/stubs")
java -Xmx${CHECK_XMX:-6g} -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
  -Xnullability-annotations=@android.annotation:warn -nowarn -d "$W/out" \
  -Xplugin=$M2/org/jetbrains/kotlin/kotlin-compose-compiler-plugin-embeddable/$KV/kotlin-compose-compiler-plugin-embeddable-$KV.jar \
  -Xplugin=$M2/org/jetbrains/kotlin/kotlin-serialization-compiler-plugin-embeddable/$KV/kotlin-serialization-compiler-plugin-embeddable-$KV.jar \
  -cp "$TGT/classes:$CP" "${SRCS[@]}" 2>&1 | tee "$OUT.log" | grep -E '^(error|e):|: error:' | sed "s#$W/src/##; s#$W/stubs/#stubs/#; s#$BASE/##" > "$OUT"
[ -n "${KEEP_OUT:-}" ] && [ ! -s "$OUT" ] && { rm -rf "$KEEP_OUT"; cp -r "$W/out" "$KEEP_OUT"; cp -r "$W/r" "$KEEP_OUT-r"; }
# JAVAC=1: when Kotlin passes, javac the Java files against its classes (javac errors only show here)
if [ -n "${JAVAC:-}" ] && [ ! -s "$OUT" ]; then
  find "$W/src" "$W/stubs" "$W/r" -name '*.java' > "$W/java.txt"
  javac --release 17 -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 -d "$W/jout" -cp "$W/out:$TGT/classes:$CP" @"$W/java.txt" 2>&1 \
    | grep -E '\.java:[0-9]+: error:' | sed "s#$W/src/##; s#$W/stubs/#stubs/#; s#$BASE/##" >> "$OUT"
fi
echo "$(wc -l < "$OUT") errors in $(cut -d: -f1 "$OUT" | sort -u | wc -l) files -> $OUT"
