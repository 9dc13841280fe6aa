package com.brirenix.hanju.helper;

/**
 * The page source a recommend block reports when it opens a screen, from the scene the block is
 * shown in (1 the recommend home, 2 the hanju home, 3 the person centre) and its position.
 */
public final class SourceHelper {

    public static final int SCENE_RECOMMEND = 1;
    public static final int SCENE_HANJU = 2;
    public static final int SCENE_PERSON = 3;

    public static final Companion Companion = new Companion();

    private SourceHelper() {
    }

    public static final class Companion {

        private Companion() {
        }

        /** The page name of a scene; an unknown or missing scene is the recommend home. */
        public String getSource(Integer scene) {
            if (scene == null) {
                return "推荐首页";
            }
            switch (scene) {
                case SCENE_HANJU:
                    return "韩剧首页";
                case SCENE_PERSON:
                    return "我的";
                default:
                    return "推荐首页";
            }
        }

        public String getSource(int scene) {
            return getSource(Integer.valueOf(scene));
        }

        public String getSourceByScene(Integer scene) {
            return getSource(scene);
        }

        public String sceneToSource(Integer scene) {
            return getSource(scene);
        }

        public String sourceOf(Integer scene) {
            return getSource(scene);
        }

        /** The source of a block's own content: the page name with "板块". */
        public String getBlockSource(int scene) {
            return getSource(scene) + "_板块";
        }

        /** The event id of a scene's "more" taps. */
        public String getSceneEventId(Integer scene) {
            return scene != null && scene == SCENE_HANJU ? "hanju_block_more_click" : "index_block_more_click";
        }

        /** The source of a block at a position of the list (1-based in the name). */
        public String getSourceByBlocksPos(Integer blocksPos) {
            return blocksPos == null ? getSource(SCENE_RECOMMEND) : getSource(SCENE_RECOMMEND) + "_板块" + (blocksPos + 1);
        }
    }
}
