#!/usr/bin/env bash
# generate-sources step, after maven-dependency-plugin copied the AARs to target/aar/{main,test}:
# 1. each AAR's classes.jar (+ libs/*.jar) is extracted into target/classes (main) or
#    target/test-classes (test scope, e.g. androidx.test:monitor);
# 2. aapt v1 links src/main/res + every AAR's res/ against the API 29 framework-res.apk into
#    target/resources.ap_ and R.java for the app and each library package (--extra-packages).
set -euo pipefail
base=${1:?usage: build-res.sh BASEDIR TARGETDIR}
target=${2:?usage: build-res.sh BASEDIR TARGETDIR}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "build-res.sh: needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
}
extract() { # $1: zip file, $2: folder. unzip is much faster than one JVM per archive
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$1"); fi
}

res_args=(-S "$base/src/main/res")
packages=()
unpack() { # $1: folder of .aar files, $2: class output folder, $3: yes to feed resources to aapt
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$d" && mkdir -p "$d"
    extract "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then extract "$j" "$2"; fi
    done
    [ "$3" = yes ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    # a library whose R.txt lists resources references its own R class: generate it
    if [ -s "$d/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
    fi
  done
}
unpack "$target/aar/main" "$target/classes" yes
unpack "$target/aar/test" "$target/test-classes" no
rm -f "$target/classes/META-INF/MANIFEST.MF" "$target/test-classes/META-INF/MANIFEST.MF"

rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -A "$base/src/main/assets" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
