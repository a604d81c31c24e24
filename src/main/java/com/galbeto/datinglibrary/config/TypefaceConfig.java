/*
 * Integer typeface ids. 0 is the system default, 1 to 3 are general families and 4 to 8 are Avenir
 * variants. The ids are consecutive and unique.
 */
package com.galbeto.datinglibrary.config;

public interface TypefaceConfig {

    /**
     * The default Typeface constant
     */
    int SYSTEM = 0;

    //现有字体类型
    int MAIN           = 1;
    int SANS           = 2;
    int SERIF          = 3;

    //avenir字体
    int AVENIR_BOOK    = 4;
    int AVENIR_LIGHT   = 5;
    int AVENIR_MEDIUM  = 6;
    int AVENIR_ROMAN   = 7;
    int AVENIR_HEAVY   = 8;
}
