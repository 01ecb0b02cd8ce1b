# Run by pom.xml: unpacks the AARs onto the class path, links all resources with aapt and compiles the libraries' R classes.
set -e
cd target
res= pkgs=
for aar in aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo $aar -d $dir
  unzip -qo $dir/classes.jar -d classes
  [ -d $dir/res ] && res="$res -S $dir/res"
  [ -f $dir/res/values/values.xml ] && sed -i 's/<id name=/<item type="id" name=/' $dir/res/values/values.xml
  pkgs=$pkgs:$(grep -o 'package="[^"]*"' $dir/AndroidManifest.xml | cut -d'"' -f2)
done
mkdir -p r
aapt package -f --auto-add-overlay -S ../src/main/res $res -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -F app.ap_ -m -J r --custom-package androidx.appcompat --extra-packages ${pkgs#:}
javac -d classes $(find r -name R.java)
