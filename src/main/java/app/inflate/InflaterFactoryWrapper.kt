/*
 * Lets a custom view whose class name is fully qualified be built with the context of the current
 * inflation when the wrapped factory declines it. It asks the wrapped Factory2 first, and falls
 * back to building the view itself only when ViewPump has custom view creation on. On Android Q
 * and later it builds the view through an inflater cloned for that context. On older versions it
 * swaps the context in the inflater's constructor-argument array by reflection, creates the view,
 * then restores the old context.
 */
package app.inflate

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.support.ReflectionProvider
import io.github.inflationx.viewpump.ViewPump
import java.lang.reflect.Field

// ViewPump's factory wrapper for custom views (its own is private to ViewPump's inflater).
class InflaterFactoryWrapper(
    factory: LayoutInflater.Factory2,
    val inflater: LayoutInflater
) : LayoutInflater.Factory2 {
    private val factory: LayoutInflater.Factory2 = factory

    /**
     * The two-argument overload has no parent, so it passes null to the four-argument version,
     * which holds all the logic.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
        onCreateView(null, name, context, attrs)

    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        var view: View? =
            factory.onCreateView(parent, name, context, attrs)
        // The dot check limits the fallback to fully qualified names such as "com.x.MyView". A
        // bare name like "TextView" is left null for the inflater's own prefix handling.
        if (ViewPump.get().isCustomViewCreation && view == null && name.indexOf('.') > -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The cloned inflater is bound to the given context, so the view gets that context
                // while the shared inflater is left unchanged. A null prefix means the name is
                // used as the full class name.
                view = inflater.cloneInContext(context).createView(name, null, attrs)
            } else {
                // Temporarily swap the inflater's constructor context so the custom view gets this context
                @Suppress("UNCHECKED_CAST")
                val constructorArgsField = ReflectionProvider.layoutFieldFinder.invoke() as Field
                // The first slot of this array is the context handed to view constructors. The
                // array is changed in place and then written back.
                val localConstructorSignature = constructorArgsField.get(inflater) as Array<Any>
                val lastContext = localConstructorSignature[0]
                localConstructorSignature[0] = context
                setValueQuietly(constructorArgsField, inflater, localConstructorSignature)
                try {
                    // A ClassNotFoundException is swallowed and leaves view null. Any other
                    // exception still propagates, but only after the finally block runs.
                    view = inflater.createView(name, null, attrs)
                } catch (e: ClassNotFoundException) {
                } finally {
                    // The old context is put back even when creation fails, so later inflations do
                    // not keep this context.
                    localConstructorSignature[0] = lastContext
                    setValueQuietly(constructorArgsField, inflater, localConstructorSignature)
                }
            }
        }
        return view
    }

    /**
     * An IllegalAccessException is ignored, so the array is then changed only in place.
     */
    private fun setValueQuietly(field: Field, obj: Any, value: Any) {
        try {
            field.set(obj, value)
        } catch (ignored: IllegalAccessException) {
        }
    }
}
