#!/bin/sh
# Unpacks the support AARs (classes onto the classpath, res to aapt) and runs Debian's aapt,
# which writes R for the app and each AAR package and the resource apk Robolectric loads.
set -e
T=$1
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-x"
RES=""
PKGS=""
for aar in "$T"/aar/*.aar; do
  n=$(basename "$aar" .aar)
  d="$T/aar-x/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    case "$n" in
      androidx.test*) out="$T/test-classes" ;;
      *) out="$T/classes" ;;
    esac
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
  fi
  case "$n" in androidx.test*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="${PKGS:+$PKGS:}$p"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
# aapt writes a Manifest.java for the JPUSH_MESSAGE permission; the committed one stays.
rm -f "$T/generated-sources/r/com/obtelio/isv/jmft/Manifest.java"
