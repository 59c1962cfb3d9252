#!/bin/sh
# Run by Maven in generate-sources, after dependency:copy-dependencies has put every AAR
# (transitive ones too, test scope included) in target/aar:
# 1. each AAR's classes.jar and libs/*.jar are unpacked into target/classes (javac + surefire see them);
# 2. aapt makes target/app.ap_ (the resource apk Robolectric loads) and R.java for the app's package
#    and for every AAR's package (library classes read their own R); maven-compiler compiles target/r.
set -e
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
T=target
rm -rf $T/aar/x $T/r && mkdir -p $T/aar/x $T/r $T/classes
RES= PKGS= ASSETS=
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
for aar in $T/aar/*.aar; do
  d=$T/aar/x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" -J $T/r -F $T/app.ap_
