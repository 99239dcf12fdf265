#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class path and links the app's and their resources with
# Debian's aapt into target/resources.ap_, writing R for the app and each library package.
set -eu
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/aar-test-classes $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/aar-test-classes $t/generated-sources/r
res=()
packages=()
for aar in $t/aars/main/*.aar $t/aars/test/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    out=$t/classes
    [[ $aar == $t/aars/test/* ]] && out=$t/aar-test-classes
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    [[ $out == $t/aar-test-classes ]] && continue
    if [ -d "$d/res" ]; then
        # aapt v1 does not know aapt2's <id name="x"/> shorthand.
        grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g' || true
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
