package pe.com.renlerel.bean.banner;

/**
 * Reply of the demand banner.
 */
public class BeanBannerResponse {
}
