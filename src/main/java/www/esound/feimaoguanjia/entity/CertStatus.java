/*
 * Enum of three constants, CHECKING, LATEST and NEEDCHECK, with no fields.
 */
package www.esound.feimaoguanjia.entity;

public enum CertStatus {
    CHECKING, LATEST, NEEDCHECK
}
