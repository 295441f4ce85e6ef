/*
 * Lazily created singleton whose constructor registers three types: KitWukongDevType for sub type
 * 16, KitLedeDevType for sub type 26, and KitWunengDevType for sub types 21 and 22.
 */
package com.ixnezo.wukit.support_devs;

import com.ixnezo.wukit.support_devs.lede.KitLedeDevType;
import com.ixnezo.wukit.support_devs.wukong.KitWukongDevType;
import com.ixnezo.wukit.support_devs.wuneng.KitWunengDevType;

public class KitWuJiaTypeHelper extends KitDevTypeHelper {
    private static KitWuJiaTypeHelper _instance;
    public  static KitWuJiaTypeHelper getInstance() {
        if(_instance==null) _instance=new KitWuJiaTypeHelper();
        return _instance;
    }

    private KitWuJiaTypeHelper()
    {
        {
            int[] subTypes={16};
            // Null ext types let any ext type match sub type 16.
            KitWukongDevType wk=new KitWukongDevType(subTypes,null);
            supportDevType.add(wk);
        }

        {
            int[] subTypes={26};
            KitLedeDevType wk =new KitLedeDevType(subTypes,null);
            supportDevType.add(wk);
        }

        {
            int[] subTypes={21,22};
            // One row per sub type, so ext types 1 to 5 match and, for example, (21,6) does not.
            int[][] extTypes={{1,2,3,4,5},{1,2,3,4,5}};
            KitWunengDevType wk =new KitWunengDevType(subTypes,extTypes);
            supportDevType.add(wk);
        }
    }

}
