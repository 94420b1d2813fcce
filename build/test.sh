#!/bin/bash
# Builds and tests; arguments go to Maven.
set -e
mvn -B -q dependency:copy-dependencies -DincludeTypes=aar
cd target
rm -rf aars && mkdir -p aars gen classes
for aar in dependency/*.aar; do
  dir=aars/$(basename $aar .aar)
  unzip -qo $aar -d $dir
  [ ! -f $dir/classes.jar ] || unzip -qo $dir/classes.jar -d classes
  packages+=$(sed -n 's/.*package="\([^"]*\)".*/:\1/p' $dir/AndroidManifest.xml)
  [ ! -d $dir/res ] || res+=" -S $dir/res"
done
sed -i 's/<id name=/<item type="id" name=/g' aars/*/res/values*/*.xml  # aapt v1 lacks <id/>
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -J gen \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${packages#:} -F resources.ap_
javac -d classes $(find gen -name R.java)
cd ..
mvn -B test "$@"
