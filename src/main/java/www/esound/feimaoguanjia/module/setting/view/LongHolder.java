/*
 * Holds one shared nullable Long in a static field.
 */
package www.esound.feimaoguanjia.module.setting.view;

public class LongHolder {
    public static Long value;
}
