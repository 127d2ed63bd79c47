/*
 * Hilt entry point marker installed in the service component; HiltServiceBase casts the generated
 * component to it before injecting DradaNoService.
 */
package app.norririx.control;

import com.fenvevia.norririx.service.DradaNoService;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ServiceComponent.class)
@OriginatingElement(topLevelClass = DradaNoService.class)
@GeneratedEntryPoint
public interface DradaNoEntryPoint {}
