package pe.com.renlerel.bean.banner;

/**
 * Request of the demand banner.
 */
public class BeanBannerRequest {
}
