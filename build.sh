#!/usr/bin/env bash
# Builds the app and runs its tests on a clean checkout, installing what it needs:
#   bash build.sh                 build, then run the tests (extra arguments go on to Maven)
#   bash build.sh --res           only fetch the AARs and remake R and the resource file
# Steps: Debian's aapt and framework resources; the AARs of build/aars.txt (their classes.jar
# merged into target/aar/aar-classes.jar, their res kept for aapt); aapt makes the constant R
# classes of every module package and target/resources.ap_, which Robolectric reads; then Maven.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
T=$top/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MODULES=net.fenrezo.xuelets.homework:net.fenrezo.app.learnrecord:net.fenrezo.app.space:net.fenrezo.xuelets.app.user:net.fenrezo.app.oa:net.fenrezo.android.ui:net.fenrezo.xuelets.magicwork:net.fenrezo.im:net.fenrezo.app.growup:net.fenrezo.commons:net.fenrezo.xuelets.challenge:net.fenrezo.android.media:net.fenrezo.android.common:net.fenrezo.android.extension:net.fenrezo.ensentol:net.fenrezo.android.core

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi

# The AARs: Maven puts no AAR on a class path, so their classes.jar are merged into one jar first.
if [ ! -f "$T/aar/aar-classes.jar" ] || [ build/aars.txt -nt "$T/aar/aar-classes.jar" ]; then
  rm -rf "$T/aar"; mkdir -p "$T/aar/dl" "$T/aar/x" "$T/aar/classes" "$T/aar/test"
  grep -v '^#' build/aars.txt | xargs -P 6 -I{} sh -c \
    'mvn -q -B dependency:copy -Dartifact={}:aar -Dtransitive=false -DoutputDirectory="$0/$(echo {} | tr : _)" >/dev/null || { echo "cannot fetch {}" >&2; exit 255; }' "$T/aar/dl"
  for d in "$T"/aar/dl/*/; do
    n=$(basename "$d"); x="$T/aar/x/$n"; mkdir -p "$x"
    unzip -q -o "$d"/*.aar -d "$x"
    case "$n" in androidx.test_*) out="$T/aar/test" ;; *) out="$T/aar/classes" ;; esac
    if [ -f "$x/classes.jar" ]; then unzip -q -o "$x/classes.jar" -d "$out"; fi
  done
  rm -rf "$T/aar/classes/META-INF" "$T/aar/test/META-INF"
  (cd "$T/aar/test" && jar cf "$T/aar/test-classes.jar" .)
  (cd "$T/aar/classes" && jar cf "$T/aar/aar-classes.jar" .)
fi

# aapt: constant R classes for the app, its modules and the AARs, and the resource file.
res=(-S src/main/res)
if [ -d stubs/res ]; then res+=(-S stubs/res); fi
pkgs=$MODULES
for x in "$T"/aar/x/*/; do
  if [ -d "$x/res" ]; then res+=(-S "$x/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ]; then pkgs=$pkgs:$p; fi
done
# stubs/r-packages.txt: the R packages of the replaced libraries, one a line
if [ -f stubs/r-packages.txt ]; then for p in $(cat stubs/r-packages.txt); do pkgs=$pkgs:$p; done; fi
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
tmp=$(mktemp -d "$T/r.XXXXXX"); mkdir -p "$tmp/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$tmp/r" --extra-packages "$pkgs" -F "$tmp/resources.ap_"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources"
mv "$tmp/r" "$T/generated-sources/r"; mv "$tmp/resources.ap_" "$T/resources.ap_"; rm -rf "$tmp"
mkdir -p "$T/robo/com/android/tools"
cat > "$T/robo/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=net.fenrezo.xuelejz
PROPS
if [ "${1:-}" = "--res" ]; then exit 0; fi

mvn -B "$@" test
