/*
 * Finds the classes of a package and its sub-packages that carry a given annotation. Class names
 * are gathered from three sources into one ordered set: class-loader resources for the package
 * path, the app's dex file, and the java.class.path entries. Each name is then loaded without
 * initialisation and kept if the annotation is present. A failing source or class is logged and
 * skipped, so the result can be partial while the scan continues.
 */
package com.tj.cn.baseframework.bus.base;

import android.content.Context;
import android.util.Log;

import com.tj.cn.commonutils.utils.BaseContext;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the classes of a package (and its sub-packages) that carry a given annotation. It reads
 * the app's own code file (the dex files of the installed APK), the class loader's resources for
 * the package and every entry of java.class.path, both folders and jars. Classes are loaded
 * without running their static initialisers, through the loader that loaded this class, so the
 * annotation type found matches the one the caller passes.
 */
public class Scanner {
    private static final String TAG = "Scanner";
    private static final String CLASS_SUFFIX = ".class";

    public Set<Class<?>> getAnnotationClasses(String packageName, Class<? extends Annotation> annotation) {
        // Insertion order is kept, and a name found in several sources is stored once, so each
        // class is loaded only once below.
        Set<String> names = new LinkedHashSet<>();
        // The slash form, e.g. "com.a.b" becomes "com/a/b", is the form used for resources, jar
        // entries and folders alike.
        String packagePath = packageName.replace('.', '/');
        for (ClassLoader loader : loaders()) {
            try {
                Enumeration<URL> urls = loader.getResources(packagePath);
                while (urls.hasMoreElements()) {
                    addFromUrl(urls.nextElement(), packagePath, names);
                }
            } catch (IOException e) {
                Log.e(TAG, "getResources:" + e.getMessage());
            }
        }
        // Without an app context the dex step is skipped and only the other sources count.
        Context context = BaseContext.getAppContext();
        if (context != null) {
            try {
                DexFile dexFile = new DexFile(context.getPackageCodePath());
                try {
                    Enumeration<String> entries = dexFile.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement();
                        // Dex entries are dotted class names; the trailing "." keeps a sibling
                        // package such as "com.a.bc" from matching "com.a.b", while sub-packages
                        // and nested classes still match.
                        if (name.startsWith(packageName + ".")) {
                            names.add(name);
                        }
                    }
                } finally {
                    // Closed in finally so the dex file is released even if reading its entries
                    // throws.
                    dexFile.close();
                }
            } catch (Throwable e) {
                Log.e(TAG, "dex:" + e.getMessage());
            }
        }
        String classPath = System.getProperty("java.class.path");
        if (classPath != null) {
            // Entries are split on the platform path separator, and empty pieces from doubled
            // separators are skipped.
            for (String entry : classPath.split(File.pathSeparator)) {
                if (entry.isEmpty()) {
                    continue;
                }
                File file = new File(entry);
                if (file.isDirectory()) {
                    // The package folder under a class-path root starts the walk, so the names
                    // built from it are relative to that root.
                    addFromDirectory(new File(file, packagePath), packagePath, names);
                } else if (file.isFile() && entry.endsWith(".jar")) {
                    addFromJar(file, packagePath, names);
                }
            }
        }
        Set<Class<?>> classes = new LinkedHashSet<>();
        // Loading through this class's loader keeps the annotation type the caller passes and the
        // one found on the class the same.
        ClassLoader loader = Scanner.class.getClassLoader();
        for (String name : names) {
            try {
                // With initialize=false, static initialisers do not run; a class whose
                // dependencies are missing throws here and is only logged.
                Class<?> cla = Class.forName(name, false, loader);
                // This sees only annotations with run-time retention, such as Node.
                if (cla.isAnnotationPresent(annotation)) {
                    classes.add(cla);
                }
            } catch (Throwable e) {
                Log.e(TAG, "load " + name + ":" + e.getMessage());
            }
        }
        return classes;
    }

    /**
     * Gives the thread's context loader first, then this class's loader, with a single entry when
     * both are the same.
     */
    private Set<ClassLoader> loaders() {
        Set<ClassLoader> loaders = new LinkedHashSet<>();
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        if (context != null) {
            loaders.add(context);
        }
        // The check is needed because the bootstrap loader is represented as null.
        if (Scanner.class.getClassLoader() != null) {
            loaders.add(Scanner.class.getClassLoader());
        }
        return loaders;
    }

    private void addFromUrl(URL url, String packagePath, Set<String> names) {
        try {
            String protocol = url.getProtocol();
            if ("file".equals(protocol)) {
                // Decoding turns escapes such as "%20" back into the spaces of the real folder
                // name.
                addFromDirectory(new File(URLDecoder.decode(url.getFile(), "UTF-8")), packagePath, names);
            } else if ("jar".equals(protocol)) {
                // For a jar URL the connection gives the enclosing jar, which is then scanned in
                // full for the package prefix; protocols other than file and jar are ignored.
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                addFromJar(jar, packagePath, names);
            }
        } catch (Exception e) {
            Log.e(TAG, "scan " + url + ":" + e.getMessage());
        }
    }

    /**
     * path tracks the slash-form location of dir, so "com/a/b" with X.class yields
     * "com/a/b/X.class" and then "com.a.b.X". listFiles returns null for a missing or unreadable
     * folder, which ends that branch.
     */
    private void addFromDirectory(File dir, String path, Set<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                addFromDirectory(file, path + "/" + name, names);
            } else if (name.endsWith(CLASS_SUFFIX)) {
                names.add(toClassName(path + "/" + name));
            }
        }
    }

    /**
     * try-with-resources closes the jar once its entries are read.
     */
    private void addFromJar(File file, String packagePath, Set<String> names) {
        try (JarFile jar = new JarFile(file)) {
            addFromJar(jar, packagePath, names);
        } catch (IOException e) {
            Log.e(TAG, "scan " + file + ":" + e.getMessage());
        }
    }

    private void addFromJar(JarFile jar, String packagePath, Set<String> names) {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            // The "/" after the package path includes sub-packages but excludes a sibling such as
            // "com/a/bc".
            if (name.startsWith(packagePath + "/") && name.endsWith(CLASS_SUFFIX)) {
                names.add(toClassName(name));
            }
        }
    }

    /**
     * Strips ".class" and turns slashes into dots, so "com/a/b/X$Y.class" becomes the binary name
     * "com.a.b.X$Y", which Class.forName accepts.
     */
    private String toClassName(String path) {
        return path.substring(0, path.length() - CLASS_SUFFIX.length()).replace('/', '.');
    }
}
