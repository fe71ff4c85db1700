#!/usr/bin/env bash
# Build step run by maven-antrun-plugin in generate-sources (see pom.xml):
# expands the support library's AARs (classes.jar and libs/*.jar) onto the class path, each AAR in a
# folder of its own, and makes R for the app and its library packages with Debian's aapt, from
# src/main/res and the AARs' and apklibs' res, into one set of ids.
# Arguments: the build directory, the compile-scope AAR path, the test-scope AAR path, the apklib path.
set -euo pipefail
out=$1
compile_path=$2
test_path=${3:-}
apklib_path=${4:-}
aars=$out/aar
gen=$out/generated-sources/r
mkdir -p "$out/classes" "$out/test-aar-classes" "$aars" "$gen"

packages=com.my.androidlib:com.valdania.lzbaseapp:com.mirotro.user:com.valdania.doctorandpubliclib
res_args=()

expand() { # $1: the AAR, $2: where its classes go
  local name dir jar
  name=$(echo "$1" | sed 's#.*/repository/##; s#/#_#g')
  dir=$aars/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$1" && touch .done)
  fi
  if [ ! -f "$2/.aar-$name" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
    done
    rm -rf "$2/META-INF"
    touch "$2/.aar-$name"
  fi
}

IFS=: read -ra compile_aars <<< "$compile_path"
for aar in "${compile_aars[@]}"; do
  [ -n "$aar" ] || continue
  expand "$aar" "$out/classes"
  dir=$aars/$(echo "$aar" | sed 's#.*/repository/##; s#/#_#g')
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages=$packages:$package
  fi
done

IFS=: read -ra test_aars <<< "$test_path"
for aar in "${test_aars[@]}"; do
  [ -n "$aar" ] || continue
  case ":$compile_path:" in *":$aar:"*) continue ;; esac
  expand "$aar" "$out/test-aar-classes"
done

# An apklib (sources and res, e.g. the pull-to-refresh library) is expanded into $out/apklib:
# its src is a source root of the pom, its res and package go to aapt below.
mkdir -p "$out/apklib/src"
IFS=: read -ra apklibs <<< "$apklib_path"
for apklib in "${apklibs[@]}"; do
  [ -n "$apklib" ] || continue
  dir=$out/apklib/$(basename "$apklib" .apklib)
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$apklib" && cp -r src/. "$out/apklib/src/" && touch .done)
  fi
  res_args+=(-S "$dir/res")
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done

mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$packages" -F "$out/resources.ap_"
