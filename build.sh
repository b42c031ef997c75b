#!/bin/bash
# Builds flo, starts MainActivity under Robolectric and runs its test.
set -e
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve 'build/[artifact]-[revision].[ext]'
C=$PWD/node_modules/@capacitor/android/capacitor/src/main
cd build
E=com.getcapacitor.android
for a in *.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  if [ -d $d/res ]; then
    aapt2 compile --dir $d/res -o $d.zip
    E=$E:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)
  fi
done
aapt2 compile --dir $C/res -o cap.zip
aapt2 compile --dir ../src/main/res -o flo.zip
awk '/class/{t=$5}/int/{printf "xyz.pelsavia.flo:%s/%s = 0x%x\n",t,$4,$6}' ../src/main/java/xyz/pelsavia/flo/R.java > ids
aapt2 link -o flo.ap_ -I android-all-*.jar --manifest ../src/main/AndroidManifest.xml -A ../src/main/assets -A $C/assets --java gen --extra-packages $E --stable-ids ids *.zip
rm gen/xyz/pelsavia/flo/R.java
CP=$(ls *.jar */classes.jar | tr '\n' :)
javac -d classes -cp $CP $(find ../src/*/java $C/java gen -name '*.java')
java -cp classes:../src/test/resources:$CP org.junit.runner.JUnitCore xyz.pelsavia.flo.MainActivityTest
