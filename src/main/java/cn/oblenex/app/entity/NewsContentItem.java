package cn.oblenex.app.entity;

/**
 * 微新闻 / 微原创的一项 (与微视频的一项字段相同)
 */
public class NewsContentItem extends MicroVideoEntity {
}
