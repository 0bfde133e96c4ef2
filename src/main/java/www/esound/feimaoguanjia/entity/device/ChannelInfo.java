package www.esound.feimaoguanjia.entity.device;

/**
 * Plain data for one NVR channel; every field is public and unchecked.
 */
public class ChannelInfo {
    public String desc; // 描述
    public String name;
    public String url; // 视频流地址
    public String user; // 用户名
    public String pass; // 密码
    public int index; // 通道索引
    public int type; // 通道类型
}
