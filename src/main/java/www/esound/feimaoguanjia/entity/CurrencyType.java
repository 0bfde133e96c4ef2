/*
 * Enum of three currency codes, USD, EUR and GBP, with no fields.
 */
package www.esound.feimaoguanjia.entity;

public enum CurrencyType {
    USD, EUR, GBP
}
