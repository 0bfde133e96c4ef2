/*
 * Enum of four constants, UNKNOW through NOSUPPORT, with no fields.
 */
package www.esound.feimaoguanjia.entity;

public enum FirmwareStatus {
    UNKNOW, HASNEWVERSION, LATESTVERSION, NOSUPPORT
}
