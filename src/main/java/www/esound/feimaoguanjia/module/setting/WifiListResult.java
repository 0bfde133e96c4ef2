package www.esound.feimaoguanjia.module.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the camera's Wi-Fi list, with the total number of networks it sees.
 */
public class WifiListResult {
    public List<WifiSetting> list = new ArrayList<>();
    public int total;
}
