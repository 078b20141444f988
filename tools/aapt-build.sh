#!/bin/bash
# Build step run by Maven (generate-sources): stages the sources that are in the build, unpacks the AARs
# (classes onto the class path, res/ rewritten where Debian's aapt v1 rejects it) and compiles the app's
# resources with the AARs' into target/resources.ap_ and R.java for every package that uses R.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
EXTRA="$1"

# 1. Sources: src/main/java and stubs/, less the files listed in build/excluded-sources.txt
#    (a line "!prefix" takes files back in).
rm -rf $T/staged-src && mkdir -p $T/staged-src
grep -v '^\s*#' build/excluded-sources.txt | sed '/^\s*$/d' > $T/excluded.lst || true
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') \
  | awk -v ex="$T/excluded.lst" '
    BEGIN { while ((getline l < ex) > 0) { if (substr(l, 1, 1) == "!") inc[substr(l, 2)]=1; else pre[l]=1 } }
    { keep=1; for (p in pre) if (index($0, p) == 1) keep=0; for (p in inc) if (index($0, p) == 1) keep=1; if (keep) print }' > $T/staged.lst
(cd src/main/java && tar cf - -T ../../../$T/staged.lst) | (cd $T/staged-src && tar xf -)
if [ -d stubs ]; then (cd stubs && find . -type f \( -name '*.java' -o -name '*.kt' \) | tar cf - -T -) | (cd $T/staged-src && tar xf -); fi

# 2. AARs: unpack when the set of AAR files changed.
stamp=$(ls $T/aar-files/main $T/aar-files/test | md5sum | cut -d' ' -f1)
if [ "$(cat $T/aar-stamp 2>/dev/null)" != "$stamp" ]; then
  rm -rf $T/aars $T/test-aars $T/classes $T/test-classes
  mkdir -p $T/aars $T/test-aars $T/classes $T/test-classes
  for f in $T/aar-files/test/*.aar; do
    n=$(basename "$f" .aar)
    if [ -f "$T/aar-files/main/$n.aar" ]; then d=$T/aars/$n; c=$T/classes; else d=$T/test-aars/$n; c=$T/test-classes; fi
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$c"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$c"; done
    rm -f "$c/META-INF/MANIFEST.MF"   # the jars' manifests stay out of the class folders
    if [ -d "$d/res" ]; then
      find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
        s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/(<attr [^>]*name="android:[^"]+"[^>]*?)\s+format="[^"]*"/$1/g;
        s/(<attr)\s+format="[^"]*"(\s+name="android:[^"]+")/$1$2/g;
        s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
        s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
  done
  echo "$stamp" > $T/aar-stamp
fi

# 3. aapt: the app's res first (it wins), then each main AAR's res.
args=(-S src/main/res)
pkgs="$EXTRA"
for d in $T/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    p=$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs="$pkgs:$p";; esac
  fi
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/resources.ap_
# R javadoc is large; strip comments so the sources compile faster.
find $T/generated-sources/r -name R.java -exec perl -0pi -e 's#/\*\*.*?\*/##gs' {} +
echo "aapt: $(echo "$pkgs" | tr ':' '\n' | wc -l) R packages, $(wc -l < $T/staged.lst) sources staged"
