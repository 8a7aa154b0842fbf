/*
 * Stand-in for androidx.databinding.DataBindingComponent, which the data-binding annotation
 * processor generates in a Gradle build (this Maven build runs no such processor). The app's
 * mappers name it in their getDataBinder signatures; with no binding adapters it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
