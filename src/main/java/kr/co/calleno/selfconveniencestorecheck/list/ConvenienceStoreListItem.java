package kr.co.calleno.selfconveniencestorecheck.list;

import java.io.Serializable;

/**
 * Store entry holding the name and connection details. It is Serializable so it can travel in an
 * Intent or a Bundle.
 */
public class ConvenienceStoreListItem implements Serializable {
    
    /**
     * A fixed UID keeps stored or passed instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    
    public String store_name;           /** 편의점 명 */
    
    public String store_id;             /** 편의점 아이디 */
    public String store_password;       /** 편의점 비밀번호 */
    
    public String store_ip;             /** 편의점 아이피 주소 */
    public String store_port;            /** 편의점 포트 번호 */
}
