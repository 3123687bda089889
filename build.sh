#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-resources). Unpacks the AARs that maven-dependency-plugin copied
# to target/dependency, puts their classes into target/classes (seen by javac and surefire), and links their
# res/ with ours into target/res.apk (read by Robolectric), with R classes for co.ixnorio and every library.
set -e
cd target; rm -rf aar gen; mkdir -p aar gen classes
trap 'rm -rf dependency' EXIT  # copy-dependencies leaves no stale AAR after a version change
S= P=
for f in dependency/*.aar; do
  d=aar/$(basename $f .aar); unzip -qo $f -d $d
  find $d -name '*.jar' -exec unzip -qo {} -d classes \;
  [ -s $d/R.txt ] && P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | head -1 | cut -c10-)
  [ -d $d/res ] && S="$S -S $d/res"
done
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk
javac -nowarn -d classes $(find gen -name '*.java')
