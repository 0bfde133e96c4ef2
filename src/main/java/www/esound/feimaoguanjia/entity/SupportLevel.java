/*
 * Enum whose only constant is UNSOPPORT; it carries no other data.
 */
package www.esound.feimaoguanjia.entity;

public enum SupportLevel {
    UNSOPPORT
}
