/*
 * Lists every picture task with its display title. isCount and isRecognition sort a type into its
 * tab's handling, and fromId turns a stored name back into a constant.
 */
package recognition

/**
 * What a picture is taken for: a recognition of the identify tab, a count of the scan-count tab or
 * an effect of the AI Meitu tab. Records store the constant's name as its id.
 */
enum class RecognitionType(val title: String) {
    NONE(""),
    TEXT_RECOGNITION("文字识别"),
    ANIMAL_RECOGNITION("动物识别"),
    QR_CODE("二维码识别"),
    PLANT_RECOGNITION("植物识别"),
    CAR_RECOGNITION("车型识别"),
    FRUIT_VEGE_RECOGNITION("果蔬识别"),
    DISHES_RECOGNITION("菜品识别"),
    ALL_RECOGNITION("万物识别"),
    PIC_2_WORD_RECOGNITION("图片转Word"),
    PIC_2_EXCEL_RECOGNITION("图片转Excel"),
    COUNT_STEEL_BAR("钢筋计数"),
    COUNT_STEEL_PIPE("钢管计数"),
    COUNT_SQUARE_TUBE("方管计数"),
    COUNT_WHEEL_BUCKLE("轮扣计数"),
    COUNT_DISC_BUCKLE("盘扣计数"),
    COUNT_SQUARE_TIMBER("方木计数"),
    COUNT_ROUND_TIMBER("圆木计数"),
    COUNT_BEANS("豆子计数"),
    CARTOON_CAMERA("卡通头像"),
    ID_CAMERA("证件照"),
    ART_CAMERA("艺术照"),
    OLD_CAMERA("老照片修复");

    /**
     * Decided by name, so any constant starting with COUNT_ counts without further changes here.
     */
    val isCount: Boolean
        get() = name.startsWith("COUNT_")

    /** A type of the identify tab, recognized from cropped pictures. */
    val isRecognition: Boolean
        get() = ordinal in TEXT_RECOGNITION.ordinal..PIC_2_EXCEL_RECOGNITION.ordinal && this != QR_CODE

    companion object {
        /** The type whose name is [id]; NONE for an unknown id. */
        @JvmStatic
        fun fromId(id: String?): RecognitionType = values().firstOrNull { it.name == id } ?: NONE

        /**
         * An unknown id yields NONE's title.
         */
        fun getTitle(id: String?): String = fromId(id).title
    }
}
