/*
 * Empty class: it declares no fields, constructors or methods.
 */
package www.esound.feimaoguanjia.entity.station;

public class AlarmEvent {
}
