#!/bin/sh
set -e
npm ci
mvn -q dependency:copy-dependencies
C=node_modules/@capacitor/android/capacitor/src/main
T=target
rm -rf $T/aar $T/gen $T/classes
mkdir -p $T/r $T/aar
aapt2 compile --dir src/main/res -o $T/r/app.zip
aapt2 compile --dir $C/res -o $T/r/cap.zip
R="-R $T/r/cap.zip -R $T/r/app.zip"
P=com.getcapacitor.android
CP=$(ls $T/dependency/*.jar | tr '\n' :)
for a in $T/dependency/*.aar; do
  d=$T/aar/$(basename $a .aar)
  unzip -qo $a -d $d
  CP=$CP$d/classes.jar:
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -d $d/res ] && aapt2 compile --dir $d/res -o $d.zip && R="-R $d.zip $R"
done
aapt2 link -o $T/app.ap_ -I $T/dependency/android-all-*.jar --manifest src/main/AndroidManifest.xml \
  -A src/main/assets -A $C/assets --auto-add-overlay $R --java $T/gen --extra-packages $P
javac -nowarn -d $T/classes -cp $CP $(find src/*/java $C/java -name '*.java') \
  $(find $T/gen -name R.java ! -path '*/es/fentalor/*')
java -cp $T/classes:src/test/resources:$CP org.junit.runner.JUnitCore es.fentalor.MainActivityTest
