package www.esound.feimaoguanjia.entity;

/**
 * A camera's person detection setting: enable is 1 when on.
 */
public class HumanDetectConfig {
    public int enable;
}
