/*
 * Lazily creates one shared instance that maps a resource type and name to its numeric id in the
 * app's own package, using Resources.getIdentifier.
 */
package galmevel.model.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源ID获取类,单例实现自动检测包名<br>
 * 
 * 
 */
public class ResourceIdResolver {

    private Resources mRes;
    private String mPackageName;
    private volatile static ResourceIdResolver mConverterInstance;

    /**
     * 私有构造函数,用于获取Resource资源
     * 
     * @param context 上下文对象
     */
    private ResourceIdResolver(Context context) {
        mRes = context.getResources();
        mPackageName = context.getPackageName();
    }

    /**
     * 获取该单例对象
     * 
     * @param context 上下文对象
     * @return 单例对象引用
     */
    public static ResourceIdResolver getInstance(Context context) {
        // Double-checked locking on a volatile field. The first caller's context supplies the
        // resources and package name, and contexts passed later are ignored.
        if (mConverterInstance == null) {
            synchronized (ResourceIdResolver.class) {
                if (mConverterInstance == null) {
                    mConverterInstance = new ResourceIdResolver(context);
                }
            }
        }

        return mConverterInstance;
    }

    /**
     * 获取mRes的标签ID
     * 
     * @param type 需要获取ID的标签类型
     * @param id 需要获取ID的标签
     */
    public int execute(String type, String id) {
        // Example: execute("layout", "main") looks up the layout named main; an unknown name
        // yields 0.
        return mRes.getIdentifier(id, type, mPackageName);
    }
}
