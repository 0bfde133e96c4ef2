/*
 * Empty Serializable class; its instances have no state to serialize.
 */
package www.esound.feimaoguanjia.entity;

import java.io.Serializable;

public class PlayerState implements Serializable {
}
