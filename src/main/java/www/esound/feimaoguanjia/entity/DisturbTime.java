/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package www.esound.feimaoguanjia.entity;

public class DisturbTime {
}
