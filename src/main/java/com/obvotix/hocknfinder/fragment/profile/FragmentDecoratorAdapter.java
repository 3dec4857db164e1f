/*
 * End of the chain that binds nothing and uses the preview page's own layout, which subclasses
 * cannot override.
 */
package com.obvotix.hocknfinder.fragment.profile;

import com.obvotix.hocknfinder.fragment.profile.preview.PreviewPage;

public class FragmentDecoratorAdapter extends FragmentDecorator {
    @Override
    public final int getLayout(PreviewPage previewPage) {
        return previewPage.getLayout();
    }
}
