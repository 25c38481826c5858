/*
 * Supplies the carousel page that shows moving a plan. The page inflates its layout through view
 * binding and returns the root view, with nothing else.
 */
package scheduler.service.ui.tutorial.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import scheduler.service.databinding.FragmentMovePlanPageBinding
import scheduler.service.ui.tutorial.CarouselView

class MovePlanPageFragment: CarouselView.CarouselChildFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // false keeps the inflater from attaching the root, which the fragment manager does.
        return FragmentMovePlanPageBinding.inflate(inflater, container, false).root
    }
}
