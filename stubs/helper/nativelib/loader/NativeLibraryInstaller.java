// Stand-in for the SudMGP game SDK's native-library installer (an SDK internal, not rebuilt): puts a folder of .so files first in a class loader's native folders.
package helper.nativelib.loader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Works on a loader that keeps its native folders in pathList.nativeLibraryDirectories (a File
 * list from API 23 on, as Android's BaseDexClassLoader does); on any other loader findField
 * throws NoSuchFieldError.
 */
public class NativeLibraryInstaller {

    public static void installLibraryPathV25(ClassLoader classLoader, File dir) throws IllegalAccessException {
        installLibraryPathV23(classLoader, dir);
    }

    @SuppressWarnings("unchecked")
    public static void installLibraryPathV23(ClassLoader classLoader, File dir) throws IllegalAccessException {
        Object pathList = findField(classLoader, "pathList").get(classLoader);
        List<File> dirs = (List<File>) findField(pathList, "nativeLibraryDirectories").get(pathList);
        dirs.remove(dir);
        dirs.add(0, dir);
    }

    /** The named field of the object's class or a superclass, made accessible. */
    public static Field findField(Object instance, String name) {
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldError(name);
    }
}
