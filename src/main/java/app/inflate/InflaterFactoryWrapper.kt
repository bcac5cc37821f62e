package app.inflate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import k4.e_2
import app.inflate.c_2
import app.inflate.h_2
import app.inflate.j_2

class InflaterFactoryWrapper(
    factory: LayoutInflater.Factory2,
    val inflater: j_2
) : h_2(factory) {
    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet?
    ): View? {
        // The wrapped factory gets the first try. The fallback below only runs for names it left
        // unresolved.
        var view: View? =
            (b as LayoutInflater.Factory2).onCreateView(parent, name, context, attrs)
        // A dot marks a fully qualified class name, which createView can load with a null prefix.
        if (x4.f_2.a().d && view == null && name.indexOf('.') > -1) {
            if (inflater.a) {
                // A clone bound to this context builds the view and leaves the shared inflater
                // unchanged.
                view = inflater.cloneInContext(context).createView(name, null, attrs)
            } else {
                // Temporarily swap the inflater's constructor context so the custom view gets this context
                @Suppress("UNCHECKED_CAST")
                val localConstructorSignature = c_2.a(j_2.g).get(inflater) as Array<Any>
                val lastContext = localConstructorSignature[0]
                localConstructorSignature[0] = context
                e_2.z0(c_2.a(j_2.g), inflater, localConstructorSignature)
                try {
                    view = inflater.createView(name, null, attrs)
                } catch (e: ClassNotFoundException) {
                } finally {
                    // Restoring in finally means a failing createView never leaves the borrowed
                    // context behind. A missing class leaves view null.
                    localConstructorSignature[0] = lastContext
                    e_2.z0(c_2.a(j_2.g), inflater, localConstructorSignature)
                }
            }
        }
        return view
    }
}
