#!/usr/bin/env bash
# Android steps that Maven has no plugin for (run in generate-sources by exec-maven-plugin):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes), and makes R and the resources APK with Debian's aapt.
# Usage: build/android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/android
gen=$target/generated-sources/r
classes=$target/classes
app_package=com.jalriza.quting

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  if [ "$(id -u)" = 0 ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
  else
    echo "aapt and android-framework-res are needed: apt-get install aapt android-framework-res" >&2
    exit 1
  fi
fi

rm -rf "$work" "$gen"
mkdir -p "$work/aar" "$gen" "$classes"
res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/aar/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # Exit codes 1 and 11: the jar is empty or holds nothing but META-INF.
    if [ -f "$jar" ]; then
      unzip -qqo "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || case $? in 1|11) ;; *) exit 1 ;; esac
    fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    python3 "$base/build/patch_res.py" "$dir/res"
    res_args+=(-S "$dir/res")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && [ "$package" != "$app_package" ] && packages+=("$package")
done

cp "$base/src/main/AndroidManifest.xml" "$work/AndroidManifest.xml"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$work/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" -J "$gen" -F "$work/resources.ap_"

# The app's R keeps final ids (switch cases need them); its nested classes become non-final so
# that each library's R can extend them: library bytecode reads R fields with getstatic.
app_r=$gen/${app_package//.//}/R.java
sed -i 's/public static final class \([a-z]*\) {/public static class \1 {/' "$app_r"
kinds=$(sed -n 's/^    public static class \([a-z]*\) {/\1/p' "$app_r")
for package in $(printf '%s\n' "${packages[@]}" | sort -u); do
  file=$gen/${package//.//}/R.java
  mkdir -p "$(dirname "$file")"
  {
    echo "package $package;"
    echo "public final class R {"
    for kind in $kinds; do
      echo "  public static final class $kind extends $app_package.R.$kind {}"
    done
    echo "}"
  } > "$file"
done
